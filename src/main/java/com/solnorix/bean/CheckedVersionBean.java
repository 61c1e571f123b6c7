/*
 * Holds the version-check response, whose only payload is the string data.keyValue; it is null
 * when absent.
 */
package com.solnorix.bean;

public class CheckedVersionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String keyValue;

        public String getKeyValue() {
            return keyValue;
        }
    }
}
