/*
 * Contract that turns a RequestSpec into an HttpResponse in one call.
 */
package app.model;

import requests.RequestSpec;

public interface Resolver {
   HttpResponse resolve(RequestSpec request);

}
