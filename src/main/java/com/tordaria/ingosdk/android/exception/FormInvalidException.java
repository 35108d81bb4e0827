package com.tordaria.ingosdk.android.exception;

public class FormInvalidException extends Exception {
}
