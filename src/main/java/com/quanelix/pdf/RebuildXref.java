package com.quanelix.pdf;

/**
 * State of rebuilding a damaged xref table (created by pdfparse.newRebuildXref).
 */
class RebuildXref implements java.io.Serializable {
}
