/*
 * Response envelope with private message and code strings and a nested RedPacketsReportEntity
 * under data, all reached through getters and setters. Unlike most of the entities around it,
 * neither this class nor the nested one implements Serializable, so Java object serialization of
 * an instance throws NotSerializableException.
 */
package com.solvivo.agentcloud.entity.json;

public class RedPacketsReportRootEntity {

    private String message;
    private String code;
    private RedPacketsReportEntity data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public RedPacketsReportEntity getData() {
        return data;
    }

    public void setData(RedPacketsReportEntity data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer instance. All counts and amounts are
     * Strings, so arithmetic such as adding frozenamount to avaliableamount needs conversion
     * first: "12.50" plus "7.50" gives 20.00 only after parsing, and joining the strings gives
     * "12.507.50".
     */
    public static class RedPacketsReportEntity {
        /**
         * Spellings such as avaliable and noeffect are kept as they stand, and the getters and
         * setters mirror them, so renaming a field means renaming its accessor pair too.
         */
        private String totalcount;
        private String avaliablecount;
        private String noeffectcount;
        private String totalamount;
        private String avaliableamount;
        private String frozenamount;
        private String noeffectamount;
        private String usedamount;

        public String getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }

        public String getAvaliablecount() {
            return avaliablecount;
        }

        public void setAvaliablecount(String avaliablecount) {
            this.avaliablecount = avaliablecount;
        }

        public String getNoeffectcount() {
            return noeffectcount;
        }

        public void setNoeffectcount(String noeffectcount) {
            this.noeffectcount = noeffectcount;
        }

        public String getTotalamount() {
            return totalamount;
        }

        public void setTotalamount(String totalamount) {
            this.totalamount = totalamount;
        }

        public String getAvaliableamount() {
            return avaliableamount;
        }

        public void setAvaliableamount(String avaliableamount) {
            this.avaliableamount = avaliableamount;
        }

        public String getFrozenamount() {
            return frozenamount;
        }

        public void setFrozenamount(String frozenamount) {
            this.frozenamount = frozenamount;
        }

        public String getNoeffectamount() {
            return noeffectamount;
        }

        public void setNoeffectamount(String noeffectamount) {
            this.noeffectamount = noeffectamount;
        }

        public String getUsedamount() {
            return usedamount;
        }

        public void setUsedamount(String usedamount) {
            this.usedamount = usedamount;
        }
    }
}
