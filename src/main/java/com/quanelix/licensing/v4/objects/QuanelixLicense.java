package com.quanelix.licensing.v4.objects;

import com.quanelix.licensing.v4.common.Enums;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * A license as read from its JSON form: the core terms and the formats enabled for the raster
 * product. Dates are written MM-dd-yyyy.
 */
public class QuanelixLicense {

	public Core core;
	public RasterMaster rastermaster;

	public boolean FormatIsLicensed(Enums.Format format) {
		return rastermaster != null && rastermaster.Formats != null
				&& Arrays.stream(rastermaster.Formats).anyMatch(f -> format.Name.equalsIgnoreCase(f.Name));
	}

	public static class Core {
		public Enums.LicenseType LicenseType;
		public String Company;
		public String OrderNumber;
		public String License_ExpirationDate;
		public String Maintenance_ExpirationDate;
		public Enums.Product[] Products;

		public boolean Product_IsLicensed(Enums.Product product) {
			return Products != null && Arrays.asList(Products).contains(product);
		}

		public boolean IsExpired() {
			Date end = parse(License_ExpirationDate);
			return end == null || end.before(new Date());
		}

		public boolean IsMaintainenceExpired(Date date) {
			Date end = parse(Maintenance_ExpirationDate);
			return end == null || end.before(date);
		}

		private static Date parse(String date) {
			try {
				return new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).parse(date);
			} catch (ParseException | NullPointerException ex) {
				return null;
			}
		}
	}

	public static class RasterMaster {
		public FormatEntry[] Formats;
	}

	public static class FormatEntry {
		public String Name;
	}
}
