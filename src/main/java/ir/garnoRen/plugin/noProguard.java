package ir.garnoRen.plugin;

/**
 * This file is here to protect classes from proguard.
 */
public interface noProguard {

}
