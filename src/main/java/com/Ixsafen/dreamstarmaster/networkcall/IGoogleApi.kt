/*
 * IGoogleApi declares no calls, so clients built for it carry no requests.
 */
package com.Ixsafen.dreamstarmaster.networkcall

interface IGoogleApi
