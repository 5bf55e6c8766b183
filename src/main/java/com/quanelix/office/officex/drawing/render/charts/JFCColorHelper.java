/*
 * Resolves colors for chart rendering from an OfficeTheme and an optional scheme color map.
 * seriesColor and seriesLineColor check per-data-point properties first, then the series shape
 * properties. seriesColor then falls back to a theme accent, and either method may return null
 * when nothing applies. The background methods start from a new Color and replace it only when a
 * fill color is set. texturePaintFromBlipFill turns an embedded picture into a tiling paint.
 */
package com.quanelix.office.officex.drawing.render.charts;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.drawing.parse.charts.Chart;
import com.quanelix.office.officex.drawing.parse.charts.ChartSeries;
import com.quanelix.office.officex.drawing.parse.fills.BlipFill;
import com.quanelix.office.officex.drawing.parse.fills.Fill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.helper.Color;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import java.util.Hashtable;
import java.util.Map;

public class JFCColorHelper {

	
	public OfficeTheme theme;
	public Hashtable<String, String> colorMap;
	/**
	 * Nine fallback colors picked by defaultColor; indexes wrap around modulo the array length.
	 */
	private final Color[] defaultPalette = new Color[]{ 
		new Color(74,126,187), 
		new Color(198,98,95), 
		new Color(152,185,84), 
		new Color(128,100,162),
		new Color(75,172,198), 
		new Color(247,150,70), 
		new Color(44,77,117), 
		new Color(119,44,42), 
		new Color(95,117,48)
	};
	
	/**
	 * The map is copied into a Hashtable, which throws on null keys or values; a null map leaves
	 * colorMap null, and it is passed as is to theme lookups.
	 */
	public JFCColorHelper(OfficeTheme theme, Map<String, String> colorMap){
		this.theme = theme;
		
		if(colorMap != null) {
			this.colorMap = new Hashtable<>(colorMap);
		}
	}
	
	/**
	 * Example: index 2 with seriesRendered 8 gives (8 + 2) % 9 = 1, the second entry; a negative
	 * sum gives a negative remainder and an out-of-range index.
	 */
	public Color defaultColor(int index, int seriesRendered){
		return defaultPalette[(seriesRendered+index) % defaultPalette.length];
	}
	
	/**
	 * When data point properties exist, a non-solid fill at seriesNumber maps to accent
	 * (seriesNumber % 6) + 1, so seriesNumber 7 gives accent2. A solid fill with no color falls
	 * through to the series fill.
	 */
	public Color seriesColor(ChartSeries series, int seriesNumber) {
		
		// return color from data point properties if exists
		if (!series.dptProps.isEmpty()) {
			Fill seriesDPTPPRStyle = series.getDatapointPropertiesFillColor(seriesNumber);
			if (!(seriesDPTPPRStyle instanceof SolidFill)) {
				int accentNumber = (seriesNumber % 6) + 1;
				String accentToBeUsed = "accent" + accentNumber;
				return this.theme.getColor(accentToBeUsed, this.colorMap).getTransformedColor();
			} else {
				Color themeColor = ((SolidFill) seriesDPTPPRStyle).getColor();
				if (themeColor != null) {
					if (themeColor.getSchemeName() != null) {
						return this.theme.getColor(themeColor.getSchemeName(),
																	this.colorMap);
					} else {
						return themeColor.getTransformedColor();
					}
				}
			}
		}
		// return color from series node if exists
		Fill seriesFill = series.getSeriesPropertiesFillColor();
		if (seriesFill instanceof SolidFill) {
			Color themeColor = ((SolidFill) seriesFill).getColor();
			if (themeColor != null && themeColor.getSchemeName() != null) {
				return this.theme.getColor(themeColor.getSchemeName(),
																	this.colorMap).getTransformedColor();
			} else if (themeColor != null) {
				return themeColor.getTransformedColor();
			}
		}

		// return default if previous conditions not met
		if (series.index >= 0 && series.index < 6) {
			int accentNumber = series.index + 1;
			String accentToBeUsed = "accent" + accentNumber;
			return this.theme.getColor(accentToBeUsed, this.colorMap).getTransformedColor();
		}
		// Reached when no fill resolved and the series index is outside 0 to 5; indexes 0 to 5 map
		// to accent1 to accent6 just above.
		return null;
	}
	/**
	 * Same lookup order as seriesColor but for outline fills, with no accent fallback, so it
	 * returns null unless one of the two levels has a solid fill with a color.
	 */
	public Color seriesLineColor(ChartSeries series, int seriesNumber) {
			if (!series.dptProps.isEmpty()) {
				Fill seriesDPTPPRStyle = series.getDatapointPropertiesOutlineColor(seriesNumber);
				if (seriesDPTPPRStyle instanceof SolidFill ) {
					Color themeColor = ((SolidFill) seriesDPTPPRStyle).getColor();
					if (themeColor != null) {
						if (themeColor.getSchemeName() != null) {
							return this.theme
										.getColor(themeColor.getSchemeName(), this.colorMap)
										.getTransformedColor();
						} else {
							return themeColor.getTransformedColor();
						}
					}
				}
			}
			Fill seriesFill = series.getSeriesPropertiesOutlineColor();
			if (seriesFill instanceof SolidFill) {
			Color themeColor = ((SolidFill) seriesFill).getColor();
			if (themeColor != null) {
				if (themeColor.getSchemeName() != null) {
					return this.theme.getColor(themeColor.getSchemeName(), this.colorMap).getTransformedColor();
				} else {
					return themeColor.getTransformedColor();
				}
			}

			
		}
		return null;
	}

	/**
	 * A scheme fill color is replaced by the theme color, and then the fill's own transforms are
	 * applied on top of that result; an explicit color is copied first.
	 */
	public java.awt.Color chartBackgroundColor(Chart rChart) {
		Color chartColor = new Color();
		if (rChart.spChart != null) {
			if (rChart.spChart.fillColor != null) {
				Color chartSpPrFillColor = rChart.spChart.fillColor;
				chartColor = chartSpPrFillColor.copy();
				if (chartSpPrFillColor.getSchemeName() != null) {
					chartColor = this.theme.
										getColor(chartSpPrFillColor.getSchemeName(), 
												this.colorMap).getTransformedColor();
				}
				if (chartSpPrFillColor.getColorTransforms().size() > 0) {
					chartColor= chartColor.applyTransforms(
												chartSpPrFillColor.getColorTransforms());
				}
			}

		}
		return chartColor.getJavaColor();  
	}
	
	/**
	 * Same resolution as chartBackgroundColor, read from the plot area's shape properties instead
	 * of the chart's.
	 */
	public java.awt.Color plotBackgroundColor(Chart rChart) {
		Color chartColor = new Color();
		if (rChart.spPlot != null) {
			if (rChart.spPlot.fillColor != null) {
				Color chartSpPrFillColor = rChart.spPlot.fillColor;
				chartColor = chartSpPrFillColor.copy();
				if (chartSpPrFillColor.getSchemeName() != null) {
					chartColor = this.theme.getColor(chartSpPrFillColor.getSchemeName(),
													this.colorMap)
											.getTransformedColor();
				}
				if(chartSpPrFillColor.getColorTransforms().size() > 0) {
					chartColor = chartColor
										.applyTransforms(chartSpPrFillColor
																	.getColorTransforms());
				}
			}

		}
		return chartColor.getJavaColor(); 
	}
	
	/**
	 * Decodes the embedded media named by the blip and scales it into a 1000 by 1000 ARGB image,
	 * used as one tile anchored at the origin. Any exception, including missing media bytes, is
	 * printed and yields null.
	 */
	public TexturePaint texturePaintFromBlipFill(OfficePageRenderInfo pageRenderInfo, BlipFill blip) {
		byte[] image = pageRenderInfo.getMedia(blip.embedTarget);
		
		try {
			
			final int width  = 1000;
            final int height = 1000;

            BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image));
            buffer.getGraphics().drawImage(decoded, 0, 0, width, height, null);
			return new TexturePaint(buffer, new Rectangle(0, 0, width, height));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
		
	}
}
