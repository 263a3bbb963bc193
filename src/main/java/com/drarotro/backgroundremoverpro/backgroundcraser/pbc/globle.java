/*
 * Holds values shared between screens for the life of the process; screens reach it by casting
 * getApplicationContext() to globle. setBitmap and setCroppedBitmap both write the single bitmap
 * field, and getBitmap and getSavedBitmap both return it, so the crop and background crop screens
 * read and replace the same image.
 */
package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Application-wide state shared across screens: one bitmap slot plus editing values. Defaults are
 * brightness 50, contrast 50, opacity 100, red, and font 0.
 */
public class globle extends Application {

	/**
	 * The one slot behind all four bitmap accessors; it stays null until a setter runs.
	 */
	private Bitmap bitmap;
	private float brightness = 50f;
	private int color = Color.RED;
	private float contrast = 50f;
	private float opacity = 100;
	private String imagePath;
	private int fontIndex = 0;

	public int getColor() {
		return color;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void setFontIndex(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	public void setCroppedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setContrast(float contrast) {
		this.contrast = contrast;
	}

	public Bitmap getSavedBitmap() {
		return bitmap;
	}

	public float getBrightnessValue() {
		return brightness;
	}

	public float getOpacity() {
		return opacity;
	}

	public float getContrast() {
		return contrast;
	}

}
