/*
 * Two-value choice, ALL or SELECT, stored in the requestMode field of HGGetRepositoryRequest.
 */
package com.valvalor.system.pub.request.repository;

public enum HGGetRepositoryRequestMode
{
    ALL,
    SELECT
}
