/*
 * Slide model holding a title, a title token, a base URL and a page URI, each a plain field that
 * stays null until its setter runs. getSlideBuilder returns a new WebSlide inflater on every call.
 * MiniAppSlide inherits both the fields and that inflater.
 */
package com.galratra.android.models.wizard.slides;

import com.galratra.android.models.wizard.Slide;

import wizard.slides.SlideViewInflater;
import wizard.slides.WebSlide;

public class CordovaSlide extends Slide {
    private String title;
    private String baseURL;
    private String pageURI;
    private String titleToken;

    public CordovaSlide(String id) {
        super(id);
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getPageURI() {
        return pageURI;
    }

    @Override
    public SlideViewInflater getSlideBuilder() {
        return new WebSlide();
    }

    public String getTitle() {
        return title;
    }

    public String getTitleToken() {
        return titleToken;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public void setPageURI(String pageURI) {
        this.pageURI = pageURI;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleToken(String titleToken) {
        this.titleToken = titleToken;
    }
}
