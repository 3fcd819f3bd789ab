/*
 * Plain holder for a reply. The books list is kept as given and is null until set, so callers must
 * check it before use.
 */
package com.selmero.reader.model.bean;

import java.util.List;

/**
 * A refreshed recommendation: the books and the chain id that ties them to this recommendation.
 */
public class UpdateRecommendInfo {
    private String chainId;
    private List<BookDetailsTwo> books;

    public String getChainId() {
        return chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public List<BookDetailsTwo> getBooks() {
        return books;
    }

    public void setBooks(List<BookDetailsTwo> books) {
        this.books = books;
    }
}
