/*
 * An EventReporter type that JarManifestWriter accepts as its progress reporter.
 */
package $core$telrifen$50$1074;

public interface ProgressListener extends EventReporter
{
}
