/*
 * Stand-in for one endpoint of the SDK maker's online services (see OlsServer): the work one
 * path does for one request.
 */
package com.project.vpr.stub.ols;

/** One endpoint's work: computes the reply from the request and the store. */
public interface OlsEndpoint {
    OlsReply call(OlsRequest r) throws Exception;
}
