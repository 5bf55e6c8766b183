package com.quanelix.pdf;

// skipcs
class PdfMarker {
}
// endskipcs
