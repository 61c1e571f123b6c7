// Stand-in for pdfviewpager's PDFPagerAdapter: written from this app's calls.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

/**
 * Pages of a downloaded PDF; a name without a directory is taken from the cache directory, where
 * RemotePDFViewPager saves. No PDF renderer is here, so the document shows as one plain page naming the file.
 */
public class PDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private final File file;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        File path = new File(pdfPath);
        file = path.isAbsolute() ? path : new File(context.getCacheDir(), pdfPath);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.DKGRAY);
        page.setGravity(Gravity.CENTER);
        page.setText(file.getName() + " (" + file.length() / 1024 + " KB)");
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Releases the document; the stand-in page holds nothing open. */
    public void close() {
    }
}
