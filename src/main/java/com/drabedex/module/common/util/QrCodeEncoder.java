/*
 * Renders text as a QR code bitmap with ZXing. The Builder, or its QrCodeBuilder subclass with
 * shorter setter names, collects the content, the size and an optional logo, and build() copies
 * them into an encoder. encode() turns the bit matrix into black and white pixels and then paints
 * the logo over the centre. Each encode() call works only from the values fixed at build time, so
 * one encoder can be encoded more than once.
 */
package com.drabedex.module.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code (zxing) as a black-on-white bitmap, with an optional logo in the middle that
 * covers a fifth of its width; the high error-correction level keeps the code readable under it.
 */
public class QrCodeEncoder {

    /**
     * These values are copied from the builder when build() runs, so later setter calls on the
     * same builder don't change this encoder.
     */
    private final String content;
    private final int width;
    private final int height;
    private final Bitmap logo;

    private QrCodeEncoder(Builder builder) {
        this.content = builder.content;
        this.width = builder.width;
        this.height = builder.height;
        this.logo = builder.logo;
    }

    /** The code as a bitmap; null when there is no content or it can't be encoded. */
    public Bitmap encode() {
        // A size of 0 is the builder's default, so an encoder built without setSize always gives
        // null here.
        if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // UTF-8 lets content beyond ASCII survive encoding.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H lets readers recover about 30% of damaged modules, which leaves room for the
            // logo drawn over the middle.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // The quiet zone around the code is one module wide.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row: pixel (x, y) lands at y * width + x, so in a 300-wide
            // code (5, 2) is entry 605. setPixels below reads the array with the same stride.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // Example: 300 by 400 gives side 60, left 120 and top 170, so the logo fills
                // (120,170)-(180,230), the exact centre square.
                int side = Math.min(width, height) / 5;
                int left = (width - side) / 2;
                int top = (height - side) / 2;
                // A null source rect draws the whole logo, scaled into the square.
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Setters store values as given; nothing is checked until encode().
     */
    public static class Builder {
        String content;
        int width;
        int height;
        Bitmap logo;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setLogo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public QrCodeEncoder build() {
            return new QrCodeEncoder(this);
        }
    }

    /** The same builder with the short setter names the pay dialog uses. */
    public static class QrCodeBuilder extends Builder {

        /**
         * Each method returns QrCodeBuilder rather than Builder so a chain of short names keeps
         * compiling; build() is inherited.
         */
        public QrCodeBuilder content(String content) {
            setContent(content);
            return this;
        }

        public QrCodeBuilder size(int width, int height) {
            setSize(width, height);
            return this;
        }

        public QrCodeBuilder logo(Bitmap logo) {
            setLogo(logo);
            return this;
        }
    }
}
