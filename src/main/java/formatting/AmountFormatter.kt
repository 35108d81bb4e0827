package formatting

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/** An amount in cents, such as "123456", as the SDK's screens show it: "$1,234.56". */
class AmountFormatter(private val cents: String) {
    fun format(): String = NumberFormat.getCurrencyInstance(Locale.US).format(BigDecimal(cents).movePointLeft(2))
}
