package com.google.a.a;

/**
 * Static precondition checks. Null checks throw NullPointerException, argument checks throw
 * IllegalArgumentException, and state checks throw IllegalStateException.
 */
public final class e {

	/**
	 * Ensures that an object reference passed as a parameter to the calling
	 * method is not null.
	 * 
	 * @param reference
	 *            an object reference
	 * @return the non-null reference that was validated
	 * @throws NullPointerException
	 *             if {@code reference} is null
	 */
	public static <T> T a(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	/**
	 * Ensures that an object reference passed as a parameter to the calling
	 * method is not null.
	 * 
	 * @param reference
	 *            an object reference
	 * @param errorMessage
	 *            the exception message to use if the check fails
	 * @return the non-null reference that was validated
	 * @throws NullPointerException
	 *             if {@code reference} is null
	 */
	public static <T> T a(T reference, Object errorMessage) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}

	/**
	 * Ensures that an object reference passed as a parameter to the calling
	 * method is not null.
	 * 
	 * @param reference
	 *            an object reference
	 * @param errorMessageTemplate
	 *            a template for the exception message should the check fail. The
	 *            message is formed by replacing each placeholder {@code %s}
	 *            with the matching argument.
	 * @param errorMessageArgs
	 *            the arguments to build into the exception message.
	 * @return the non-null reference that was validated
	 * @throws NullPointerException
	 *             if {@code reference} is null
	 */
	public static <T> T a(T reference, String errorMessageTemplate,
			Object... errorMessageArgs) {
		if (reference == null) {
			// The message is built only when the check fails, so passing checks pay no formatting
			// cost.
			throw new NullPointerException(a(errorMessageTemplate, errorMessageArgs));
		}
		return reference;
	}

	/**
	 * Substitutes each {@code %s} in {@code template} with an argument. These are
	 * matched by position - the first {@code %s} gets {@code args[0]}, etc. If
	 * there are more arguments than placeholders, the unmatched arguments will be
	 * appended to the end of the formatted message in square braces.
	 * 
	 * @param template
	 *            a string containing 0 or more {@code %s} placeholders.
	 * @param args
	 *            the arguments to be substituted into the message template.
	 *            Arguments are converted to strings using
	 *            {@link String#valueOf(Object)}.
	 */
	private static String a(String template, Object... args) {
		template = String.valueOf(template); // null -> "null"

		// start substituting the arguments into the '%s' placeholders
		StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
		int templateStart = 0;
		int i = 0;
		while (i < args.length) {
			// The template is searched, not the builder, so a "%s" inside an argument's text is
			// never replaced.
			int placeholderStart = template.indexOf("%s", templateStart);
			if (placeholderStart == -1) {
				break;
			}
			builder.append(template.substring(templateStart, placeholderStart));
			builder.append(args[i++]);
			// Skips past the two characters of "%s".
			templateStart = placeholderStart + 2;
		}
		// Placeholders left without an argument stay literal. "a %s b %s" with (1) gives "a 1 b
		// %s".
		builder.append(template.substring(templateStart));

		// if we run out of placeholders, append the extra args in square braces
		if (i < args.length) {
			builder.append(" [");
			builder.append(args[i++]);
			while (i < args.length) {
				builder.append(", ");
				builder.append(args[i++]);
			}
			builder.append(']');
		}

		return builder.toString();
	}

	/**
	 * Ensures the truth of an expression involving one or more parameters to the
	 * calling method.
	 * 
	 * @param expression
	 *            a boolean expression
	 * @throws IllegalArgumentException
	 *             if {@code expression} is false
	 */
	public static void a(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Ensures the truth of an expression involving one or more parameters to the
	 * calling method.
	 * 
	 * @param expression
	 *            a boolean expression
	 * @param errorMessage
	 *            the exception message to use if the check fails
	 * @throws IllegalArgumentException
	 *             if {@code expression} is false
	 */
	public static void a(boolean expression, Object errorMessage) {
		if (!expression) {
			throw new IllegalArgumentException(String.valueOf(errorMessage));
		}
	}

	/**
	 * Ensures the truth of an expression involving one or more parameters to the
	 * calling method.
	 * 
	 * @param expression
	 *            a boolean expression
	 * @param errorMessageTemplate
	 *            a template for the exception message should the check fail. The
	 *            message is formed by replacing each placeholder {@code %s}
	 *            with the matching argument.
	 * @param errorMessageArgs
	 *            the arguments to build into the exception message.
	 * @throws IllegalArgumentException
	 *             if {@code expression} is false
	 */
	public static void a(boolean expression, String errorMessageTemplate,
			Object... errorMessageArgs) {
		if (!expression) {
			throw new IllegalArgumentException(a(errorMessageTemplate, errorMessageArgs));
		}
	}

	/**
	 * Ensures the truth of an expression involving the state of the calling
	 * instance, but not involving any parameters to the calling method.
	 * 
	 * @param expression
	 *            a boolean expression
	 * @throws IllegalStateException
	 *             if {@code expression} is false
	 */
	public static void b(boolean expression) {
		if (!expression) {
			throw new IllegalStateException();
		}
	}

	/**
	 * Ensures the truth of an expression involving the state of the calling
	 * instance, but not involving any parameters to the calling method.
	 * 
	 * @param expression
	 *            a boolean expression
	 * @param errorMessageTemplate
	 *            a template for the exception message should the check fail. The
	 *            message is formed by replacing each placeholder {@code %s}
	 *            with the matching argument.
	 * @param errorMessageArgs
	 *            the arguments to build into the exception message.
	 * @throws IllegalStateException
	 *             if {@code expression} is false
	 */
	public static void b(boolean expression, String errorMessageTemplate,
			Object... errorMessageArgs) {
		if (!expression) {
			throw new IllegalStateException(a(errorMessageTemplate, errorMessageArgs));
		}
	}
}
