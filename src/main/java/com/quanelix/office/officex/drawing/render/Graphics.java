/*
 * Gives images and drawing shapes a shared base for line layout, holding placement flags, a
 * z-index and an optional wrap barrier. Line metrics treat a graphic as sitting wholly above the
 * baseline. The barrier is built from the current position, and moving the graphic shifts the
 * barrier with it.
 */
package com.quanelix.office.officex.drawing.render;

import com.quanelix.office.officex.Drawable;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.layout.Barrier;
import com.quanelix.office.officex.layout.LineContent;

/**
 * This is an abstract to provide a common interface for all images and drawing
 * shapes.
 * 
 */
public abstract class Graphics extends LineContent implements Drawable {


	private boolean inLine = false;

	
	public Barrier barrier;
	public boolean paraAnchX = true;
	public boolean paraAnchY = true;
	
	private boolean allowOverlap = false;
	public boolean behindText = false;
	
	public boolean hasBeenDrawn = false;
	
	public Integer zIndex = 0;
	
	public String wrapType;
	
	public boolean getParaAnchY() {
		return this.paraAnchY;
	}
	
	public boolean getParaAnchX() {
		return this.paraAnchX;
	}
	
	public boolean isInLine() {
		return inLine;
	}

	public void setInLine(boolean inLine) {
		this.inLine = inLine;
	}
	
	public void setParaAnchX(boolean anchX) {
		this.paraAnchX = anchX;
	}
	
	public void setParaAnchY(boolean anchY) {
		this.paraAnchY = anchY;
	}
	
	public void setBarrier(Barrier barrier) {
		this.barrier = barrier;
	}

	public boolean isAllowOverlap() {
		return allowOverlap;
	}

	public void setAllowOverlap(boolean allowOverlap) {
		this.allowOverlap = allowOverlap;
	}

	@Override
	public float getDescendingHeight() {
		return 0;
	}
	
	/**
	 * The full height counts as ascent, while descent and leading are zero, so the graphic rests
	 * on the baseline.
	 */
	@Override
	public float getAscendingHeight() {
		return getHeight();
	}

	@Override
	public float getLeading() {
		return 0;
	}
	
	@Override
	public void move(Point point) throws InterruptedException {
		float x = getPosition().getX() + point.getX();
		float y = getPosition().getY() + point.getY();
		pos = new Point(x, y);
		if (barrier != null) {
			barrier.move(point);
		}
	}
	

	/**
	 * The gap scales with dpi: 12 at 300 dpi, so 6 at 150 dpi. Wrap types other than null,
	 * "Square" and "TopAndBottom" leave the barrier unchanged.
	 */
	public void createBarrierFromGraphic(int dpi) {
		if (this.wrapType == null || this.wrapType.equals("Square")) {
			float gap = 12f * ((float) dpi / 300f);;
			Point topLeft = new Point(getPosition().getX() - gap, getPosition().getY() - gap);
			Barrier b = new Barrier(topLeft, getWidth() + gap * 2, getHeight() + gap * 2);
			b.type = Barrier.Type.GRAPHIC;;
			setBarrier(b);
		}
		else if (this.wrapType.equals("TopAndBottom")) {
			// Top-and-bottom wrapping: the barrier spans the whole line width
			float gap = 12f * ((float) dpi / 300f);;
			// An x of -10000 and a width of 20000 make the barrier cover the whole line.
			Point topLeft = new Point(-10000f, getPosition().getY() - gap);
			Barrier b = new Barrier(topLeft, 20000f, getHeight() + gap * 2);
			b.type = Barrier.Type.GRAPHIC;;
			setBarrier(b);
		}
	}
}
