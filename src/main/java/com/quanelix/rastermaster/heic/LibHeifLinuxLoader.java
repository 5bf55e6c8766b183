/*
 * Linux variant of the wrapper loader, which only supplies the shared-object resource path and
 * leaves extraction, storage, checking and loading to LibHeifLoader.load.
 */
package com.quanelix.rastermaster.heic;

import com.quanelix.utils.ResourceExtractor;

public class LibHeifLinuxLoader extends LibHeifLoader {

		public LibHeifLinuxLoader(ResourceExtractor resourceExtractor,
				LibraryFactory libraryFactory, FileDataStore store) {
			super(resourceExtractor, libraryFactory, store);
		}

		@Override
		protected String getWrapperLibResourcePath() {
			return "/com/quanelix/rastermaster/heic/jni/libheifwrapper.so";
		}

	}
