// Stand-in for EasyUpiPayment (com.shreyaspatil.easyupipayment), written from the app's calls, not the library's code.
// The app uses it only as the type of an unset field.
package com.shreyaspatil.easyupipayment

/**
 * An empty class here, with none of the library's builder or payment calls.
 */
class EasyUpiPayment
