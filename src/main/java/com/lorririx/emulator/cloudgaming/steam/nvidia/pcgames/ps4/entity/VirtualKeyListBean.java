/*
 * Each entry of list describes one on-screen key: identifiers and name, position and size as
 * integers, drag and press-lock flags, a scale, and image URLs for the normal and selected states.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.entity;

import java.util.List;

/**
 * Server-defined virtual keyboard of GetGameVirKeyboard, read with Gson.
 */
public class VirtualKeyListBean {

    /**
     * Null when the JSON has no list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String gameIdentification;
        private String keyName;
        private String keyIndex;
        /**
         * Numeric fields missing from the JSON stay 0 (scale 0f). For example, HelpersTest reads
         * [{"keyName":"E","y":7}] into y 7, leaving x, w and h at 0.
         */
        private int x;
        private int y;
        private int w;
        private int h;
        private boolean keyDrag;
        private boolean pressLock;
        private float scale;
        /**
         * Each image is a nested object holding only url; it is null when absent.
         */
        private ImageBean image;
        private ImageBean selectedImage;

        public String getGameIdentification() {
            return gameIdentification;
        }

        public String getKeyName() {
            return keyName;
        }

        public String getKeyIndex() {
            return keyIndex;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public boolean isKeyDrag() {
            return keyDrag;
        }

        public boolean isPressLock() {
            return pressLock;
        }

        public float getScale() {
            return scale;
        }

        public ImageBean getImage() {
            return image;
        }

        public ImageBean getSelectedImage() {
            return selectedImage;
        }
    }

    public static class ImageBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
