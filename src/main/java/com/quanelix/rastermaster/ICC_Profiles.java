/*
 * Declares an empty final package-private class with no members.
 */
package com.quanelix.rastermaster;

final class ICC_Profiles {
}
