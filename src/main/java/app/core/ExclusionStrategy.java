/*
 * Two predicates, one for a field and one for a class, that report whether to skip it.
 */
package app.core;

public interface ExclusionStrategy {

	boolean shouldSkipField(FieldAttributes field);

	boolean shouldSkipClass(Class<?> classOfT);
}
