/*
 * Models a house list reply in three nested levels. The root holds a code, a message and a data
 * object; that object holds a total count and a list of house entries; each entry holds one
 * house's fields. Callers reach a house through getData, then getHouseList, then an index. Every
 * accessor stores or returns the value unchanged, so a null data object or list stays null and
 * must be checked before descending.
 */
package com.solvivo.agentcloud.entity.json;

import java.util.List;

public class ClaimHousesRootEntity {
    /**
     * code : 1000
     * data : {"Count":6181,"HouseList":[...]}
     * message : 返回成功
     */

    private String code;
    /**
     * Null until set, and getData hands it back as is, so a reply without data yields null at the
     * first step of the chain.
     */
    private ClaimHouseListEntity data;
    private String message;

    /**
     * First step of the chain; returns the same object that setData stored.
     */
    public ClaimHouseListEntity getData() {
        return data;
    }

    public void setData(ClaimHouseListEntity data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so instances need no root object and can be built or reused on their
     * own.
     */
    public static class ClaimHouseListEntity {
        /**
         * Count : 6181
         * HouseList : [...]
         */

        private int Count;
        /**
         * Count is a separate int and is never derived from this list, so nothing ties it to the
         * list size; the sample shows a Count of 6181.
         */
        private List<HouseListBean> HouseList;

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public List<HouseListBean> getHouseList() {
            return HouseList;
        }

        public void setHouseList(List<HouseListBean> HouseList) {
            this.HouseList = HouseList;
        }

        /**
         * One house entry; its field names keep the capitalized keys of the sample above.
         */
        public static class HouseListBean {
            /**
             * AgentId :
             * Buildarea : 170
             * City : 北京
             * FitMent : 精装
             * GroupId : 4581c487-7013-4744-be62-8c1b1c64531a
             * Hall : -2
             * HouseId : 35fbfe41-d998-4243-8f34-9c9c0ce56e45
             * HouseScore : 89
             * Price : 4
             * PriceType : 万元/平米
             * Projcode : 101104260
             * Projname : 北欧里
             * Purpose : 写字楼
             * Refresh : 0
             * RentType : 整租
             * RentWay : null
             * Room : 3
             * ShareLinkUrl :
             * Title : 出租酒仙桥 领跑的前提是要健康  丰房丰巢西南二层
             * Titleimage :
             * Toilet : 2
             */

            private String AgentId;
            /**
             * Area, hall, room and toilet counts are strings even though the sample shows numbers.
             * Callers must parse them and must cope with text such as the sample's -2 hall value.
             */
            private String Buildarea;
            private String City;
            private String FitMent;
            private String GroupId;
            private String Hall;
            private String HouseId;
            /**
             * HouseScore is the only int in the entry. It reads 0 when unset, which cannot be told
             * apart from a real score of 0.
             */
            private int HouseScore;
            /**
             * Price is text and its unit is held separately in PriceType, so the sample's 4 only
             * has meaning together with that unit string.
             */
            private String Price;
            private String PriceType;
            private String Projcode;
            private String Projname;
            private String Purpose;
            private String Refresh;
            private String RentType;
            /**
             * Typed as Object, matching the sample's null. Whatever value arrives is stored with
             * no declared type, so readers must check its runtime type before casting.
             */
            private Object RentWay;
            private String Room;
            private String ShareLinkUrl;
            private String Title;
            private String Titleimage;
            private String Toilet;

            public String getAgentId() {
                return AgentId;
            }

            public void setAgentId(String AgentId) {
                this.AgentId = AgentId;
            }

            public String getBuildarea() {
                return Buildarea;
            }

            public void setBuildarea(String Buildarea) {
                this.Buildarea = Buildarea;
            }

            public String getCity() {
                return City;
            }

            public void setCity(String City) {
                this.City = City;
            }

            public String getFitMent() {
                return FitMent;
            }

            public void setFitMent(String FitMent) {
                this.FitMent = FitMent;
            }

            public String getGroupId() {
                return GroupId;
            }

            public void setGroupId(String GroupId) {
                this.GroupId = GroupId;
            }

            public String getHall() {
                return Hall;
            }

            public void setHall(String Hall) {
                this.Hall = Hall;
            }

            public String getHouseId() {
                return HouseId;
            }

            public void setHouseId(String HouseId) {
                this.HouseId = HouseId;
            }

            public int getHouseScore() {
                return HouseScore;
            }

            public void setHouseScore(int HouseScore) {
                this.HouseScore = HouseScore;
            }

            public String getPrice() {
                return Price;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getPriceType() {
                return PriceType;
            }

            public void setPriceType(String PriceType) {
                this.PriceType = PriceType;
            }

            public String getProjcode() {
                return Projcode;
            }

            public void setProjcode(String Projcode) {
                this.Projcode = Projcode;
            }

            public String getProjname() {
                return Projname;
            }

            public void setProjname(String Projname) {
                this.Projname = Projname;
            }

            public String getPurpose() {
                return Purpose;
            }

            public void setPurpose(String Purpose) {
                this.Purpose = Purpose;
            }

            public String getRefresh() {
                return Refresh;
            }

            public void setRefresh(String Refresh) {
                this.Refresh = Refresh;
            }

            public String getRentType() {
                return RentType;
            }

            public void setRentType(String RentType) {
                this.RentType = RentType;
            }

            /**
             * Returns the stored Object unchanged; a caller that casts it must expect null.
             */
            public Object getRentWay() {
                return RentWay;
            }

            public void setRentWay(Object RentWay) {
                this.RentWay = RentWay;
            }

            public String getRoom() {
                return Room;
            }

            public void setRoom(String Room) {
                this.Room = Room;
            }

            public String getShareLinkUrl() {
                return ShareLinkUrl;
            }

            public void setShareLinkUrl(String ShareLinkUrl) {
                this.ShareLinkUrl = ShareLinkUrl;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getTitleimage() {
                return Titleimage;
            }

            public void setTitleimage(String Titleimage) {
                this.Titleimage = Titleimage;
            }

            public String getToilet() {
                return Toilet;
            }

            public void setToilet(String Toilet) {
                this.Toilet = Toilet;
            }

            /**
             * Public, yet also wrapped by the accessors below, so it can be read or written either
             * way with the same effect.
             */
            public String DetailLinkUrl;
            /**
             * Public flag with no accessor; it defaults to false and changes only when outside
             * code sets it.
             */
            public boolean showChoice;

            public String getDetailLinkUrl() {
                return DetailLinkUrl;
            }

            /**
             * The parameter differs from the field only in case, so the plain assignment still
             * reaches the field without this.
             */
            public void setDetailLinkUrl(String detailLinkUrl) {
                DetailLinkUrl = detailLinkUrl;
            }
        }
    }
}
