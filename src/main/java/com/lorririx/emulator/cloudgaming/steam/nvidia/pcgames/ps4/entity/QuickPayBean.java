/*
 * Holds the answer's diamondList array. Each entry carries name and price display strings, plus
 * number, coin, rechargeId and productId strings, and a check flag used for selection.
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.entity;

import java.util.List;

/**
 * Quick-pay packs of GetQuickPayList, read with Gson.
 */
public class QuickPayBean {

    /**
     * Null when the JSON has no diamondList.
     */
    private List<DiamondListDTO> diamondList;

    public List<DiamondListDTO> getDiamondList() {
        return diamondList;
    }

    public static class DiamondListDTO {
        private String name;
        private String price;
        private String number;
        private String coin;
        private String rechargeId;
        private String productId;
        /**
         * False unless the JSON carries it; QuickPayAdapter sets it to mark the chosen pack.
         */
        private boolean check;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getNumber() {
            return number;
        }

        public String getCoin() {
            return coin;
        }

        public String getRechargeId() {
            return rechargeId;
        }

        public String getProductId() {
            return productId;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
