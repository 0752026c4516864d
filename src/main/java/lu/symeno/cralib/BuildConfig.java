package lu.symeno.cralib;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
