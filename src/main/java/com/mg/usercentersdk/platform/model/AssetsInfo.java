package com.mg.usercentersdk.platform.model;

/**
 * One asset of the user: an id, the game's comment and the digital goods it holds.
 */
public class AssetsInfo {
    private String id = "";
    private String comment = "";
    private DigitalGoods digitalGoods = new DigitalGoods();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public DigitalGoods getDigitalGoods() {
        return digitalGoods;
    }

    public static class DigitalGoods {
        private String name = "";
        private String tag = "";
        private String count = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
