package com.drasano.moonstar.resources;

public final class R {

    /**
     * class: xml
     */
    public static final class xml {
        public static final int network_security_config = 0x7f100001;
        public static final int file_paths = 0x7f100000;

        private xml() {}
    }

	private R() {
	}
}
