package com.quanelix.pdf;

/**
 * A drawing layer (optional content group) of the render state.
 */
class RenderLayer implements java.io.Serializable {
}
