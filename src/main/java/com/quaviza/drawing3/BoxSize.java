/*
 * Holds a box's offset, size, flips, rotation, pivot and scale, and applies them to an Android
 * Canvas as a chain of transforms.
 */
package com.quaviza.drawing3;

import android.graphics.Canvas;

public class BoxSize {

	public float x = 0;
	
	public float y;

	public float offsetX;
	
	public float offsetY;

	public float height;

	public float width;

	public boolean flipX;

	public boolean flipY;

	public float rotation;

	public float pivotX;
	
	public float pivotY;

	public float scaleX = 1;
	
	public float scaleY = 1;
	
	public float unsetValue = -1;
	
	private float cachedUnsetValue = -1;

	/**
	 * Copies every geometry field; unsetValue and cachedUnsetValue keep their own values.
	 */
	public void copyFrom(BoxSize box){
		
		this.x = box.x;
		this.y = box.y;
		this.offsetX = box.offsetX;
		this.offsetY = box.offsetY;
		this.height = box.height;
		this.width = box.width;
		this.flipX = box.flipX;
		this.flipY = box.flipY;
		this.rotation = box.rotation;
		this.pivotX = box.pivotX;
		this.pivotY = box.pivotY;
		this.scaleX = box.scaleX;
		this.scaleY = box.scaleY;
		
		return;
		
	}
	
	/**
	 * Transforms compose in call order: offset, rotation about the box centre, mirror within the
	 * box (width 100 maps x 0 to 100 and 100 to 0), then a shift back by the scaled pivot.
	 */
	public void draw(Canvas canvas){
		canvas.translate(offsetX, offsetY);
        if(this.rotation != 0){
        	canvas.rotate(rotation, (width)/ 2, (height) /2);
        }
        if(this.flipX){
        	canvas.translate(width, 0);
            canvas.scale(-1, 1);
        }
        if(this.flipY){
        	canvas.translate(0, height);
            canvas.scale(1, -1);
        }
        canvas.translate(-pivotX * scaleX, -pivotY * scaleY);
	}
	
	
}
