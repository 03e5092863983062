// Stand-in for a failed API call with its status code.
package common;

public final class ApiFailure extends Exception {
    public final Status status;

    public ApiFailure(int statusCode) {
        super("Status " + statusCode);
        status = new Status(statusCode);
    }

    public static final class Status {
        public final int statusCode;

        Status(int statusCode) {
            this.statusCode = statusCode;
        }
    }
}
