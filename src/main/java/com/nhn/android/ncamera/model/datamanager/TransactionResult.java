/*
 * A value holding six statistic strings, passed to TransactionManager.handleUpdate in place of a
 * bare code. Only the constructor sets the fields; no setters exist, and the getters return the
 * fields as stored.
 */
package com.nhn.android.ncamera.model.datamanager;

/**
 * One click statistic with every field given; StatisticsTransaction sends its fields as the
 * a, i, r, nsc, m and u parameters.
 */
public class TransactionResult {

    private String action;
    private String identifier;
    private String ref;
    private String nsc;
    private String media;
    private String url;

    /**
     * The no-argument form leaves every field null.
     */
    public TransactionResult() {
    }

    public TransactionResult(String action, String identifier, String ref, String nsc, String media, String url) {
        this.action = action;
        this.identifier = identifier;
        this.ref = ref;
        this.nsc = nsc;
        this.media = media;
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRef() {
        return ref;
    }

    public String getNsc() {
        return nsc;
    }

    public String getMedia() {
        return media;
    }

    public String getUrl() {
        return url;
    }
}
