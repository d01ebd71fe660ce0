// Stand-in for the Baidu Map SDK search (not served): a search for a keyword in a city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    public String city, keyword;
    public int pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
