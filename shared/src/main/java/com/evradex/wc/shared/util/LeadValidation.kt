package com.evradex.wc.shared.util

/**
 * Shared validation for lead contact fields: required/length/format checks
 * and whitespace cleanup.
 */
object LeadValidation {

    /** Length limits for the contact fields. */
    const val MAX_NAME = 100
    const val MAX_PHONE = 50
    const val MAX_EMAIL = 100
    const val MAX_LOCATION = 200

    /** Minimum number of digits in a valid phone. */
    private const val MIN_PHONE_DIGITS = 7
    /**
     * Allows digits, plus, parentheses, slash, comma, dot, hyphen and whitespace. Letters fail,
     * and the digit count is checked separately.
     */
    private val phoneAllowed = Regex("^[0-9+()/,.\\-\\s]+$")
    private val emailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
    private val whitespace = Regex("\\s+")

    /** Collapses whitespace runs to a single space and trims the ends. */
    fun clean(raw: String): String = raw.trim().replace(whitespace, " ")

    /**
     * Length is measured after trimming only, so inner whitespace runs still count.
     */
    fun nameError(raw: String): String? = when {
        raw.trim().isEmpty()           -> "Name is required."
        raw.trim().length > MAX_NAME   -> "Name is too long (max $MAX_NAME characters)."
        else                           -> null
    }

    fun phoneError(raw: String): String? {
        val v = raw.trim()
        return when {
            v.isEmpty()             -> "Phone is required."
            v.length > MAX_PHONE    -> "Phone is too long (max $MAX_PHONE characters)."
            !v.matches(phoneAllowed) -> "Invalid phone number."
            // For example, "+1 (555) 12" uses only allowed characters but has 6 digits, so it is
            // rejected.
            v.count { it.isDigit() } < MIN_PHONE_DIGITS -> "Invalid phone number."
            else                    -> null
        }
    }

    /**
     * @param required when true an empty value is an error;
     *   when false an empty value is fine.
     */
    fun emailError(raw: String, required: Boolean = false): String? {
        val v = raw.trim()
        return when {
            // An empty optional email skips the length and format checks.
            v.isEmpty()             -> if (required) "Email is required." else null
            v.length > MAX_EMAIL    -> "Email is too long (max $MAX_EMAIL characters)."
            !v.matches(emailPattern) -> "Invalid email address."
            else                    -> null
        }
    }

    /**
     * First user-facing required/length error across the contact fields, in priority
     * order, or null when all pass. A null [email] or [location] counts as empty.
     */
    fun firstError(
        name: String,
        phone: String,
        email: String?,
        location: String?,
        requireEmail: Boolean = false
    ): String? {
        // Only required and length checks run here; phone and email format are not checked.
        // Messages match the per-field functions.
        val n = name.trim()
        if (n.isEmpty()) return "Name is required."
        if (n.length > MAX_NAME) return "Name is too long (max $MAX_NAME characters)."
        val p = phone.trim()
        if (p.isEmpty()) return "Phone is required."
        if (p.length > MAX_PHONE) return "Phone is too long (max $MAX_PHONE characters)."
        val e = (email ?: "").trim()
        if (e.isEmpty()) {
            if (requireEmail) return "Email is required."
        } else if (e.length > MAX_EMAIL) {
            return "Email is too long (max $MAX_EMAIL characters)."
        }
        val l = (location ?: "").trim()
        // Location is never required; only its length is checked.
        if (l.length > MAX_LOCATION) return "Location is too long (max $MAX_LOCATION characters)."
        return null
    }
}
