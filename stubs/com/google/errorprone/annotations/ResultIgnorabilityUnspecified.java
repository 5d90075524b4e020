// Stand-in for Error Prone's ResultIgnorabilityUnspecified annotation, which no published
// error_prone_annotations jar holds (checked up to 2.50.0).
package com.google.errorprone.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ResultIgnorabilityUnspecified {
}
