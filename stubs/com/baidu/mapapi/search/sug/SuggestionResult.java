// Stand-in for the Baidu Map SDK search (not served): keyword suggestions; made with no list it
// means none were found.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    private List<SuggestionInfo> suggestions;

    public SuggestionResult() {
    }

    public SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
        error = ERRORNO.NO_ERROR;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public String key;

        public SuggestionInfo(String key) {
            this.key = key;
        }
    }
}
