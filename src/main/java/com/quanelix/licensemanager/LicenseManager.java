/*
 * Holds the single license for the process in static state and answers licensing questions from
 * it. The license is loaded when the class initializes and again whenever a load method or
 * addLicenseSearchLocations runs; every one of these paths ends in validateLoadedLicense, which
 * drops a license not meant for this product and records a status code. Queries such as isValid,
 * isExpired and IsEvaluation read that shared field and treat a missing license or type None as
 * license-less. Load methods return 0 or -57 for their own outcome, while getStatus reports the
 * validation result separately.
 */
package com.quanelix.licensemanager;

import com.quanelix.licensing.v4.common.Enums;
import com.quanelix.licensing.v4.common.Enums.LicenseType;
import com.quanelix.licensing.v4.common.Enums.Product;
import com.quanelix.licensing.v4.common.LicenseCommon;
import com.quanelix.licensing.v4.common.tools.SnowLicenseZip;
import com.quanelix.licensing.v4.objects.QuanelixLicense;
import com.quanelix.licensing.v4.validator.SnowLicenseValidator;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenseManager
{
    private static final Logger log = LoggerFactory.getLogger(LicenseManager.class);
    public static final String licenseRevision = "v4.0";
    
    /**
     * Null means no license; every load method replaces it, and validation may set it back to
     * null.
     */
    protected static QuanelixLicense sl;
    /**
     * 0 when validation found no problem or no license is loaded, -57 for a license not valid for
     * this product, -56 when the license or its maintenance has expired.
     */
    private static int statusCode;
    
    static {
        try {
            sl = SnowLicenseValidator.ValidateLicense();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            sl = null;
        }
        validateLoadedLicense();
    }
        
    private static void validateLoadedLicense() {

        // Reset first so a status left by an earlier load does not survive a new one.
        statusCode = 0;
        
        if (sl == null) {
            log.info("No license loaded!");
            statusCode = 0;
            return;
        }

        if (!sl.core.Product_IsLicensed(Product.RasterMasterJava)) {
            // Clearing the license here makes every later query behave as license-less.
            sl = null;
            statusCode = (int) -57;
            log.error("This license is not valid for this product!");
            return;
        }

        // Neither date check returns, so both can log, and the status stays -56 if either one
        // fails.
        if (isExpired()) {
            log.error("This license is expired!");
            log.error(String.format("License expired on %s.", sl.core.License_ExpirationDate));
            statusCode = (int) -56;
        }

        if (isMaintainenceExpired()) {
            log.error("This license is too old for this build!");
            log.error(String.format("Built on %s. License maintenance expires on %s.", BuildInfo.BUILD_DATE, sl.core.Maintenance_ExpirationDate));
            statusCode = (int) -56;
        }

        if (sl.core.LicenseType == LicenseType.None) {
            log.info("License-less / watermarked mode enabled");
        }
        else {
            String FormatsFmtd = Arrays.stream(sl.rastermaster.Formats)
                    .map(f -> f.Name)
                    .collect(Collectors.joining(", "));
            log.info(String.format("Licensed to %s as %s. Expires on %s. Support ends on %s. Enabled formats %s",
                    sl.core.Company, sl.core.LicenseType.toString(), sl.core.License_ExpirationDate, sl.core.Maintenance_ExpirationDate, FormatsFmtd));
        }        
    }
    
    /**
     * True when no license is loaded, it has expired, or its type is None or Evaluation.
     */
    public static Boolean IsEvaluation() {
        if (sl == null) {
            return true;
        }
        
        if (isExpired()) {
            return true;
        }
        
        if (sl.core.LicenseType == LicenseType.None) {
            return true;
        }
        
        if (sl.core.LicenseType == LicenseType.Evaluation) {
            return true;
        }
        
        return false;
    }
    
    public static int getStatus() {
        return statusCode;
    }
    
    public static void addLicenseSearchLocations(String ... locations)
    {
        // The new paths are added before the search is repeated, so a license found there replaces
        // the current one.
        SnowLicenseValidator.AddAdditionalSearchPaths(Arrays.asList(locations));
        
        try {
            sl = SnowLicenseValidator.ValidateLicense();            
        }
        catch (Exception ex) {            
            ex.printStackTrace();
            sl = null;
        }
        validateLoadedLicense();
    }
    
    /**
     * Always returns 0 and leaves the status at 0.
     */
    public static int loadLicenseLess()
    {
        sl = null;
        validateLoadedLicense();
        return 0;
    }
    
    /**
     * On any failure the license is cleared and -57 is returned, but the revalidation then resets
     * getStatus to 0. On success 0 is returned even when validation has set the status to -56, so
     * callers must also check getStatus.
     */
    public static int loadLicenseStream(InputStream dataStream)
    {
        try {
            sl = SnowLicenseValidator.ValidateLicense_ByJSON(LicenseCommon.InputStreamToString(dataStream));
            validateLoadedLicense();
        }
        catch (Exception ex) {
            sl = null;
            validateLoadedLicense();
            return -57;
        }
        return 0;
    }
    
    public static int loadLicenseJar(InputStream inputStream)
    {
        String jsonFile;
            
        try {
            // An empty result means the archive held no JSON license and is treated as a failure.
            jsonFile = SnowLicenseZip.GetLicenseInZipStream(inputStream);        

            if (jsonFile.equals("")) {
                throw new Exception("No JSON license found inside the JAR");
            }
            else {
                sl = SnowLicenseValidator.ValidateLicense_ByJSON(jsonFile);
            }
            validateLoadedLicense();           
        }
        catch (Exception ex) {
            
            sl = null;
            validateLoadedLicense();
            return -57;
        }

        return 0;
    }
    
    public static int loadLicenseJson(String jsonString)
    {
        try {
            // A null string throws NullPointerException here, which the catch also turns into -57.
            if (jsonString.equals("")) {                
                throw new Exception("No JSON license was provided!");
            }
            else {
                sl = SnowLicenseValidator.ValidateLicense_ByJSON(jsonString);
            }
            validateLoadedLicense();
        }
        catch (Exception ex) {            
            sl = null;
            validateLoadedLicense();
            return -57;            
        }
        return 0;
    }
      
    public static int loadLicenseFile(String filepath)
    {                      
        try {
            sl = SnowLicenseValidator.ValidateLicense_ByPath(filepath);
            validateLoadedLicense();
        }
        catch (Exception ex) {
            sl = null;
            validateLoadedLicense();
            return -57;
        }
        return 0;
    }

    /**
     * Both accessors report what the validator last found, not necessarily the license held in sl.
     */
    public static String licensePath() {
        return SnowLicenseValidator.LastPath();
    }

    public static String licenseJSON() {
        return SnowLicenseValidator.getLastCleanJSON();
    }
    
    public static String licenseTypeAsString() {
        if (sl == null) {
            return LicenseType.None.toString();
        }
        
        return sl.core.LicenseType.toString();
    }
    
    public static LicenseType licenseType() {
        if (sl == null) {
            return LicenseType.None;
        }
        
        return sl.core.LicenseType;
    }
    
    public static String customerName() {
        if (sl == null) {
            return "";
        }        
        return sl.core.Company;
    }
    
    public static String orderNumber() {
        if (sl == null) {
            return "";
        }        
        return sl.core.OrderNumber;
    }
    
    public static String expirationDate() {
        if (sl == null) {
            return "";
        }        
        return sl.core.License_ExpirationDate;
    }
    
    /**
     * Lower-cases the extension and adds a leading dot, then returns the first Format whose
     * extension list contains it: PDF becomes .pdf. Returns null for an empty string or no match.
     */
    public static Enums.Format mapExtensionToProduct(String extension) {
        if (extension.equals("")) { return null; }
        
        extension = extension.toLowerCase();
        if (!extension.startsWith(".")) {
            extension = "." + extension;
        }
        
        Enums.Format[] values = Enums.Format.values();        
        for (Enums.Format p : values) {
            
            if (Arrays.stream(p.Formats).anyMatch(extension::equals)) {
                return p;
            }
        }
        
        return null;
    }
    
    public static boolean isExpired()
    {
        // Because isLicenseLess is true whenever sl is null, a missing license counts as not
        // expired.
        if (isLicenseLess()) return false;
        if (sl == null) {
            return true;
        }
        return sl.core.IsExpired();
    }
    
    public static boolean isMaintainenceExpired()
    {
        if (isLicenseLess()) return false;
        
        if (sl == null) {
            return true;
        }
                
        try {
            // A new SimpleDateFormat on each call, with a fixed English locale so parsing does not
            // depend on the default locale.
            DateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
            Date buildDate = sdf.parse(BuildInfo.BUILD_DATE);
            return sl.core.IsMaintainenceExpired(buildDate);
        }
        catch (ParseException ex) {

            ex.printStackTrace();
        }
        
        // Reached only when the build date cannot be parsed, in which case maintenance counts as
        // current.
        return false;
    }
    
    /**
     * License-less mode allows every format; otherwise both dates must be current, standard is
     * always allowed, and any other format must be listed in the license.
     */
    public static boolean isValid(Enums.Format product) {
        if (isLicenseLess()) return true;

        if (isMaintainenceExpired()) {
            return false;
        }

        if (isExpired()) {
            return false;
        }
        
        if (product == Enums.Format.standard) {
            return true;
        }

        return sl.FormatIsLicensed(product);
    }
    
    /**
     * True when no license is loaded or its type is None; most other queries test this first.
     */
    public static Boolean isLicenseLess() {
        return (sl == null || sl.core.LicenseType == LicenseType.None);
    }
    
    public static Boolean Product_IsLicensed(Product product) {
        // Needs a loaded license: with sl null this call throws NullPointerException.
        return sl.core.Product_IsLicensed(product);
    }
    
    public static String ValidatorVersion() {
        return LicenseCommon.BuildVersion();
    }
}
