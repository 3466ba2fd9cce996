/*
 * Which transactions the list shows: all, credits only, or debits only.
 */
package com.evradex.wc.presentation.screens.transactions

enum class TxnFilter { ALL, IN, OUT }
