/*
 * Declares the texts a PDF viewer screen needs, including a page label built from a page number.
 */
package com.galratra.android.pdfviewer.repository;

public interface PdfStrings {
  String cancel();

  String close();

  String done();

  String download();

  String errorMessage();

  String next();

  String pageText(int pageNumber);

  String previous();

  String print();

  String retry();

  String share();

  String subtitle();

  String title();
}
