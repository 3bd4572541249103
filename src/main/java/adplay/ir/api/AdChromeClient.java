package adplay.ir.api;

/**
 * The end card's chrome client, as EndcardChromeClient is for the banner page.
 */
class AdChromeClient extends EndcardChromeClient {
    AdChromeClient(final VideoEndcardLoader owner) {
        super(null);
    }
}
