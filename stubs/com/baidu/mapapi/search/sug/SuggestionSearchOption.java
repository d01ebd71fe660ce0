// Stand-in for the Baidu Map SDK search (not served): asks for suggestions for a keyword in a city.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    public String city, keyword;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
