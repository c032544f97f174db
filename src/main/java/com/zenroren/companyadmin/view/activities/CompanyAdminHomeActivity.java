package com.zenroren.companyadmin.view.activities;

import com.zenroren.companyowner.view.activities.CompanyOwnerHomeActivity;

/**
 * Home screen for the company manager: the same destinations as the company owner's.
 */
public class CompanyAdminHomeActivity extends CompanyOwnerHomeActivity {
}
