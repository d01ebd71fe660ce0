// Stand-in for the Baidu Map SDK (not served): a text label at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * This stub does not override newOverlay, so it yields a plain Overlay, whereas the Baidu SDK
 * yields a Text overlay carrying this text and style.
 */
public class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int bgColor, fontColor, fontSize, alignX, alignY;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions bgColor(int color) {
        this.bgColor = color;
        return this;
    }

    public TextOptions fontColor(int color) {
        this.fontColor = color;
        return this;
    }

    public TextOptions fontSize(int size) {
        this.fontSize = size;
        return this;
    }

    public TextOptions align(int x, int y) {
        this.alignX = x;
        this.alignY = y;
        return this;
    }
}
