package app.either

/**
 * Return's the Either.Right value
 * Throws error if it's of Either.Left type
 */
@Suppress("UNCHECKED_CAST")
@Throws(Exception::class)
fun <B> Either<*, B>.getOrThrow(exception: Exception = Exception("Default Throw Exception")): B =
    when (this) {
        is Either.Right -> this.b as B
        is Either.Left -> throw exception
    }
