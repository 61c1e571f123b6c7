package com.solnorix.CustomMedia;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The player engine MyJzvdStd names. No ijkplayer is available, so Android's MediaPlayer plays,
 * through the library's own MediaPlayer engine.
 */
public class JZMediaIjk extends JZMediaSystem {
    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }
}
