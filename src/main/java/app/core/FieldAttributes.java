package app.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;

/**
 * Read-only view of one reflected Field. The Field itself is never handed out.
 */
public final class FieldAttributes {
	private final Field field;

	/**
	 * Constructs a field attributes object from the {@link Field}.
	 *
	 * @param f the field to pull attributes from
	 */
	public FieldAttributes(Field f) {
		java.util.Objects.requireNonNull(f);
		this.field = f;
	}

	/**
	 * @return the declaring {@link Class} that contains this field
	 */
	public Class<?> getDeclaringClass() {
		return field.getDeclaringClass();
	}

	/**
	 * Gets the value of this field from the {@code object} in a type safe manner.
	 *
	 * @param object the object instance to look for the field instance
	 * @return the value of the field
	 * @throws IllegalAccessException if the caller does not have permission to read the field
	 */
	Object getValue(Object object) throws IllegalAccessException {
		// Field.get ignores object for static fields. For an instance field, a null object throws
		// NullPointerException.
		return field.get(object);
	}

	/**
	 * Returns the specified annotation if it is present on this field.
	 *
	 * @param annotation the {@link Annotation} to check if is present on this field
	 * @return the instance of the {@code annotation} that is present on this field, or {@code null}
	 */
	public <T extends Annotation> T getAnnotation(Class<T> annotation) {
		return field.getAnnotation(annotation);
	}

	/**
	 * Returns {@code true} if the field has any of the given modifiers, else false.
	 *
	 * @param modifier any combination of the {@link java.lang.reflect.Modifier} constants
	 * @return {@code true} if the field has at least one of the specified modifiers
	 */
	public boolean hasModifier(int modifier) {
		// Matches if any of the given bits is set, not all of them. For example, STATIC |
		// TRANSIENT (8 | 128 = 136) matches a field that is only transient.
		return (field.getModifiers() & modifier) != 0;
	}

	/**
	 * @return the name of the field
	 */
	public String getName() {
		return field.getName();
	}

	/**
	 * The same as {@code field.getGenericType()}.
	 *
	 * @return the generic type of this field
	 */
	public Type getGenericType() {
		return field.getGenericType();
	}

	/**
	 * The same as {@code field.getType()}.
	 *
	 * @return the declared class of this field
	 */
	public Class<?> getDeclaredType() {
		return field.getType();
	}

	/**
	 * @return the annotations that are present on this field
	 */
	public Collection<Annotation> getAnnotations() {
		// Arrays.asList gives a fixed-size list, so add and remove throw
		// UnsupportedOperationException.
		return Arrays.asList(field.getAnnotations());
	}

	/**
	 * @return true if the field is synthetic; otherwise false
	 */
	 boolean isSynthetic() {
		// Synthetic fields are added by the compiler, such as the outer-instance reference an
		// inner class holds.
		return field.isSynthetic();
	}
}
