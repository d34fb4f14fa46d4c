/*
 * Rotates a view back and forth about its center, one full sine swing per run, through one shared
 * instance.
 */
package com.zd.driver.common.component;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 摇摆效果动画
 */
public class SwingAnimation extends Animation {
	// 本类的单例
	private static SwingAnimation instance;
	// 宽度
	private int width;
	// 高度
	private int height;

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle is 5·sin(2πt) degrees: 0 at t=0, 5 at 0.25, 0 at 0.5, -5 at 0.75 and 0 again
		// at 1.
		t.getMatrix().setRotate(
				(float) (5 * Math.sin(2 * Math.PI * interpolatedTime)),
				(float) (width / 2), (float) (height / 2));
		super.applyTransformation(interpolatedTime, t);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		// Size stored here so applyTransformation can pivot at the view's center.
		this.width = width;
		this.height = height;
		super.initialize(width, height, parentWidth, parentHeight);
	}

	// 获得本动画的单例
	public static SwingAnimation getInstance() {
		// Created on the first call and shared by every caller afterward.
		if (instance == null) {
			instance = new SwingAnimation();
		}
		return instance;
	}
}
