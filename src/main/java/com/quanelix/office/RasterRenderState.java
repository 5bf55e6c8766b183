/*
 * Mutable settings and scratch objects for drawing a page to raster: transform flags, graphics and
 * image targets, pen and text positions, color maps, and layer and style stacks. Defaults put the
 * page at 300 dpi, scale 1, no rotation and pageIndex -1. The constructor fills every preallocated
 * layer and style slot.
 */
package com.quanelix.office;

import Snow.Dib;

import com.quanelix.rastermaster.DataBuffer1_2;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

class RasterRenderState
{
  int scale = 1;
  boolean invertColors = false;
  boolean monochrome = false;
  boolean dithered = false;
  boolean antialiased = false;
  int rotation = 0;
  int offsetX = 0;
  int offsetY = 0;
  boolean flipped = false;
  boolean printing = false;
  int pageIndex = -1;
  Dib currentDib = null;
  Graphics2D dibGraphics = null;
  DataBuffer1_2 dataBuffer = null;
  Graphics2D bufferGraphics = null;
  BufferedImage bufferImage = null;
  Graphics2D overlayGraphics = null;
  BufferedImage overlayImage = null;
  Font font = null;
  Rectangle clipBounds = new Rectangle();
  Point origin = new Point();
  Point anchorPoint = new Point();
  Point cursorPoint = new Point();
  int width;
  PenState penState = new PenState();
  int textX = 0;
  int textY = 0;
  Point lastPoint = new Point();
  int colorIndex = 0;
  int dpi = 300;
  int fillMode = 0;
  int strokeMode = 0;
  /**
   * One 256-entry table per color channel, so any index from 0 to 255 is in range; all entries
   * start at zero.
   */
  int[] redMap = new int[256];
  int[] greenMap = new int[256];
  int[] blueMap = new int[256];
  int paletteSize = 0;
  boolean hasAlpha = false;
  boolean hasShadow = false;
  boolean hasBorder = false;
  boolean hasFrame = false;
  /**
   * Starts at 4, equal to the length of layersA and layersB.
   */
  int layerCount = 4;
  RenderLayer[] layersA = new RenderLayer[4];
  RenderLayer[] layersB = new RenderLayer[4];
  /**
   * Initial capacity zero, growing by one element each time the vector fills.
   */
  Vector<RenderLayer> layerListA = new Vector(0, 1);
  Vector<RenderLayer> layerListB = new Vector(0, 1);
  Vector<RenderLayer> layerListC = null;
  int stackDepth;
  int stackPointer = 0;
  StyleSlot[] styleArray = new StyleSlot[10];
  DrawStyle currentStyle = null;
  int gradientMode = 0;
  int gradientLevel = 0;
  boolean hasGradient = false;
  boolean hasClip = false;
  OfficeColorModel colorModel = new OfficeColorModel();
  Vector<AnnotationItem> annotations = new Vector(0, 1);
  Vector<ShapeItem> shapes = new Vector();

  /**
   * Creates four RenderLayer objects in each of layersA and layersB and ten StyleSlot objects,
   * leaving no null slot in those arrays.
   */
  RasterRenderState()
  {
    for (int i = 0; i < 4; i++)
    {
      this.layersB[i] = new RenderLayer();
      this.layersA[i] = new RenderLayer();
    }
    for (int i = 0; i < 10; i++)
      this.styleArray[i] = new StyleSlot();
  }
}
