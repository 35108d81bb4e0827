// Stand-in for the bank-linking (Link) SDK's token configuration; see com/pelleza/link/Plaid.kt.
package com.pelleza.link.configuration

class LinkTokenConfiguration private constructor(val token: String) {
    class Builder {
        private var token = ""

        fun token(token: String) = apply { this.token = token }

        fun build() = LinkTokenConfiguration(token)
    }
}
