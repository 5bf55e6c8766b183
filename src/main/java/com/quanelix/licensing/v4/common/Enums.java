package com.quanelix.licensing.v4.common;

/**
 * The enumerations a license is written in: the format classes it can enable, its type and the
 * products it names.
 */
public class Enums {

	/**
	 * Format classes a license enables, each with the file extensions that belong to it.
	 */
	public enum Format {
		standard("Standard", ".tif", ".tiff", ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".cal", ".pdf", ".afp", ".pcl", ".txt"),
		office("Office", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".rtf"),
		html("HTML", ".html", ".htm", ".eml", ".msg");

		public final String Name;
		public final String[] Formats;

		Format(String name, String... formats) {
			Name = name;
			Formats = formats;
		}
	}

	public enum LicenseType {
		None, Evaluation
	}

	public enum Product {
		RasterMasterJava
	}
}
