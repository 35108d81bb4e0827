package com.lanlazo.misnap.nfc.document

/**
 * The files of an identity document's chip, named by what they hold; each document standard gives
 * them its own data group tags.
 */
enum class CardFileId {
    CARD_ACTIVE_AUTH_INFO,
    CARD_ADDITIONAL_INFO,
    CARD_ADDITIONAL_SECURITY_INFO,
    CARD_NON_MATCH_ALERT_INFO,
    CARD_SECURITY_INFO_PACE,
    CARD_SECURITY_INFO_PACE_CAM,
    CARD_SECURITY_DATA_OBJECT,
    CARD_TAG_LIST,
    HOLDER_ADDITIONAL_INFO,
    HOLDER_BASIC_INFO,
    HOLDER_BIO_IMAGE,
    HOLDER_FINGERPRINT_INFO,
    HOLDER_IRIS_INFO,
    HOLDER_OPTIONAL_INFO,
    HOLDER_PORTRAIT_IMAGE_INFO,
    HOLDER_SIGNATURE
}
