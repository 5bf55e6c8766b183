package de.galranex.vip.contentviewer;

/**
 * Der CoViVersion-Bean enthält Informationen zur Version von CoVi.
 * Zeit stellt er eine statische Methode bereit, über welche die Version ausgelesen werden kann.
 *
 * */
public class CoViVersion {

    /** Gibt den Zahlenwert der Hauptversion zurück, in der sich die CoVi aktuell befindet.*/
    public static String getMajor(){
        return "9";
    }

    /** Gibt den Zahlenwert der Minor-Version zurück, in der sich die CoVi aktuell befindet.*/
    public static String getMinor(){
        return "4";
    }

    /** Gibt den Zahlenwert der Patchlevel zurück, in der sich die CoVi aktuell befindet.*/
    public static String getPatchLevel(){
        return "0";
    }

    /** Gibt den Zahlenwert des Builds zurück, in der sich die CoVi aktuell befindet.*/
    public static String getBuildNumber(){
        return "512";
    }

    /** Gibt die Version der CoVi als ganzes String zurück */
    public static String getVersion(){
        return getMajor()+"."
            + getMinor()+"."
            + getPatchLevel()+"."
            + getBuildNumber();
    }
}
