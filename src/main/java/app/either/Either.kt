package app.either

/**
 * Represent values with two possibilities: a value of type Either.Left or a value of type Either.Right.
 * <p>
 * Either represents a value of two possible types (a disjoint unions).
 * An instance of Either is an instance of Either.Left or Either.Right.
 * <p>
 * By convention, left is used for errors and right is used for success values (success biased)
 */
sealed class Either<out L, out R> {
    val isRight: Boolean
        get() {
            return if (this is Right<*>) true else false
        }

    /**
     * Returns whichever function's result applies; handle below does the same for side effects
     * only.
     */
    fun <T> fold(
        fnL: (L) -> T,
        fnR: (R) -> T,
    ): T =
        when (this) {
            is Left -> fnL(this.a)
            is Right -> fnR(this.b)
        }

    fun handle(
        fnL: (L) -> Unit,
        fnR: (R) -> Unit,
    ) =
        when (this) {
            is Left -> fnL(this.a)
            is Right -> fnR(this.b)
        }

    /**
     * Equal only to another Left holding an equal value; a Left never equals a Right with the same
     * value.
     */
    class Left<out L>(val a: L) : Either<L, Nothing>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Left<*>) return false
            if (a != other.a) return false
            return true
        }

        /**
         * A null value hashes to 0, consistent with equals treating two nulls as equal.
         */
        override fun hashCode() = a?.hashCode() ?: 0

        override fun toString() = "Left(a=$a)"
    }

    class Right<out R>(val b: R) : Either<Nothing, R>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Right<*>) return false
            if (b != other.b) return false
            return true
        }

        override fun hashCode() = b?.hashCode() ?: 0

        override fun toString() = "Right(b=$b)"
    }
}
