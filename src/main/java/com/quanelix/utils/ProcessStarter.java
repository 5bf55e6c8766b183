package com.quanelix.utils;

import java.io.IOException;
import java.util.List;

/**
 * Starts an external program (a ProcessBuilder the workers can be handed for their runs).
 */
public class ProcessStarter {

	/**
	 * Each call to command replaces the previous command of this one builder.
	 */
	private final ProcessBuilder builder = new ProcessBuilder();

	public ProcessStarter command(List<String> command) {
		builder.command(command);
		return this;
	}

	public ProcessStarter redirectErrorStream(boolean redirect) {
		builder.redirectErrorStream(redirect);
		return this;
	}

	public Process start() throws IOException {
		// Each call starts a new process with the current settings.
		return builder.start();
	}
}
