package app.preload;

/**
 * The download manifest that WebViewPreloader reads from JSON; the preloader keeps none of its
 * fields.
 */
public class DownloadManifest {
}
