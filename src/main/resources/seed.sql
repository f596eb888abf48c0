-- Reference rows the screens read, and the seeded logins (see README). Run at every start:
-- each row is inserted only when its key is free. Ids below 100000 are kept for this file.

INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (1, 'MAX_ROW_PER_PAGE', '10')
ON CONFLICT DO NOTHING;

INSERT INTO lookup (lookup_id, lookup_group_code, lookup_code, lookup_value) VALUES
 (1, 'STATUS', 'ACT', 'Active'),
 (2, 'STATUS', 'INA', 'Inactive')
ON CONFLICT DO NOTHING;

INSERT INTO organization (organization_id, organization_code, name, account_number) VALUES
 (1, '202302', 'Draritor Pay', '8800100000000001')
ON CONFLICT DO NOTHING;

-- Logins; the passwords are bcrypt hashes (sysadmin: admin123).
INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id) VALUES
 (1, 'sysadmin', 'System Admin', 'SYS_ADM', 'ACT', '$2a$10$kvqowVRU2c8ArwrMirYlLux4GktskAPN1fY0ffHXb5U2uNTJJNM3y', '2024-01-01', 1)
ON CONFLICT DO NOTHING;

-- issue 13: fund transfer to members. Unit 13000 has the fund-transfer-member flag, unit 13001 has no
-- flag; their users log in with unit123. Members 13001 and 13002 belong to organization 1; unit
-- 13000 nominated the VA of member 13001.
INSERT INTO unit (unit_id, code, name, status, account_number, unit_type, mobile_number, fund_transfer_member, fund_transfer_corporate, using_loyalty, loyalty_whitelable) VALUES
 (13000, 'FTM13000', 'Member Sender Merchant', 'ACT', '8800113000000', 'MERCHANT', '081300013000', true, false, false, false),
 (13001, 'FTN13001', 'Plain Merchant', 'ACT', '8800113000001', 'MERCHANT', '081300013001', false, false, false, false)
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id) VALUES
 (13000, 'ftmember', 'Member Transfer User', 'MERCHANT', 'ACT', '$2a$10$XTfqP9DtP1V1nQz21sidxu6gpKZUCm30ksEq4yB7c15htMqev27la', '2024-01-01', 1, 13000),
 (13001, 'ftnoflag', 'No Flag User', 'MERCHANT', 'ACT', '$2a$10$XTfqP9DtP1V1nQz21sidxu6gpKZUCm30ksEq4yB7c15htMqev27la', '2024-01-01', 1, 13001)
ON CONFLICT DO NOTHING;

INSERT INTO member (member_id, login_id, name, mobile_number) VALUES
 (13001, '4730023013001', 'Budi Santoso', '081300023001'),
 (13002, '4730021300002', 'Sari Wulandari', '081300023002')
ON CONFLICT DO NOTHING;

INSERT INTO organization_member (organization_member_id, member_id, organization_id, is_delete) VALUES
 (13001, 13001, 1, '0'),
 (13002, 13002, 1, '0')
ON CONFLICT DO NOTHING;

INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, nominator_unit_id, unit_type, status, created_date) VALUES
 (13001, '4730023013001', 13000, 'MEMBER', 'APPROVED', '2024-01-01')
ON CONFLICT DO NOTHING;

-- issue 14: fund transfer to corporates. Unit 14000 has the fund-transfer-corporate flag (user
-- ftcorporate, password unit123); corporates 14001 and 14002 belong to organization 1 and unit 14000
-- nominated both.
INSERT INTO unit (unit_id, code, name, status, account_number, unit_type, mobile_number, fund_transfer_member, fund_transfer_corporate, using_loyalty, loyalty_whitelable) VALUES
 (14000, 'FTC14000', 'Corporate Sender Merchant', 'ACT', '8800114000000', 'MERCHANT', '081400014000', false, true, false, false),
 (14001, 'CRP14001', 'PT Alpha Corporate', 'ACT', '8800214000001', 'CORPORATE', '081400014001', false, false, false, false),
 (14002, 'CRP14002', 'PT Beta Corporate', 'ACT', '8800214000002', 'CORPORATE', '081400014002', false, false, false, false)
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id) VALUES
 (14000, 'ftcorporate', 'Corporate Transfer User', 'MERCHANT', 'ACT', '$2a$10$XTfqP9DtP1V1nQz21sidxu6gpKZUCm30ksEq4yB7c15htMqev27la', '2024-01-01', 1, 14000)
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (14001, 1, 14001, 0, '2024-01-01'),
 (14002, 1, 14002, 0, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO merchant_nominated_user (merchant_nominated_user_id, va_number, unit_id, nominator_unit_id, unit_type, status, created_date) VALUES
 (14001, '8800214000001', 14001, 14000, 'CORPORATE', 'APPROVED', '2024-01-01'),
 (14002, '8800214000002', 14002, 14000, 'CORPORATE', 'APPROVED', '2024-01-01')
ON CONFLICT DO NOTHING;

-- issue 15: fund transfer approval. Unit 15000 sends (its user ftapprover / approve123 approves),
-- to members 15000/15001 and corporate unit 15001; member balances are stored encrypted (100.00, 0).
INSERT INTO system_parameter (system_parameter_id, system_parameter_code, system_parameter_value) VALUES
 (15000, 'URLWOI', 'http://localhost:8090/woi')
ON CONFLICT DO NOTHING;

INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, balance_summary, fund_transfer_member,
 fund_transfer_corporate, using_loyalty, loyalty_whitelable, effective_date_from) VALUES
 (15000, 'FTA15', 'Approval Merchant', 'ACT', 'MERCHANT', '8800115000000001', 100000.00, true, true, false, false, '2024-01-01'),
 (15001, 'FTC15', 'Approval Corporate', 'ACT', 'CORPORATE', '8800115000000002', 0.00, false, false, false, false, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (15000, 1, 15000, 100000.00, '2024-01-01'),
 (15001, 1, 15001, 0.00, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id,
 organization_unit_id) VALUES
 (15000, 'ftapprover', 'Fund Transfer Approver', 'MERCHANT', 'ACT',
  '$2a$10$9m5k4vrWxkCvX3m8ViKW.OAi.h2MP0rX.HmD.oWbavgaNojRIRJE2', '2024-01-01', 1, 15000, 15000)
ON CONFLICT DO NOTHING;

INSERT INTO member (member_id, login_id, account_number, name, mobile_number) VALUES
 (15000, '8800215000000001', '8800215000000001', 'Ana Santos', '09171500001'),
 (15001, '8800215000000002', '8800215000000002', 'Ben Cruz', '09171500002')
ON CONFLICT DO NOTHING;

INSERT INTO organization_member (organization_member_id, member_id, organization_id, balance_summary_security) VALUES
 (15000, 15000, 1, 'Vf8TUuVLxWAm+jw1PRl+aw=='),
 (15001, 15001, 1, 'h0FDangoFeCiL8OCgPOgqw==')
ON CONFLICT DO NOTHING;

INSERT INTO fund_transfer_header (fund_transfer_header_id, batch_id, organization_id, destination, total_count,
 total_amount, status, created_by, created_date) VALUES
 (15000, '0000150000001', '1', 'Member', 2, 350.00, 'PENDING', 15000, '2026-01-05 09:00:00'),
 (15001, '0000150000002', '1', 'Corporate', 1, 500.00, 'PENDING', 15000, '2026-01-05 10:00:00'),
 (15002, '0000150000003', '1', 'Member', 1, 75.00, 'PENDING', 15000, '2026-01-05 11:00:00')
ON CONFLICT DO NOTHING;

INSERT INTO fund_transfer_line (fund_transfer_line_id, fund_transfer_header_id, reference_id, account_number,
 full_name, mobile_number, destination_type, amount, created_by, created_date) VALUES
 (15000, 15000, 'REF15-01', '8800215000000001', 'Ana Santos', '09171500001', 'MEMBER', 100.00, 15000, '2026-01-05 09:00:00'),
 (15001, 15000, 'REF15-02', '8800215000000002', 'Ben Cruz', '09171500002', 'MEMBER', 250.00, 15000, '2026-01-05 09:00:00'),
 (15002, 15001, 'REF15-03', '8800115000000002', 'Approval Corporate', NULL, 'CORPORATE', 500.00, 15000, '2026-01-05 10:00:00'),
 (15003, 15002, 'REF15-04', '8800215000000002', 'Ben Cruz', '09171500002', 'MEMBER', 75.00, 15000, '2026-01-05 11:00:00')
ON CONFLICT DO NOTHING;

-- issue 16: fund transfer requests and summary. Unit 16000 (user ftreport / report123) requested 12
-- batches in February 2026 (PENDING, APPROVED, REJECTED in turn, two lines each); the lines of the
-- approved ones are booked as fund transfers.
INSERT INTO unit (unit_id, code, name, status, unit_type, account_number, balance_summary, fund_transfer_member,
 fund_transfer_corporate, using_loyalty, loyalty_whitelable, effective_date_from) VALUES
 (16000, 'FTR16', 'Report Merchant', 'ACT', 'MERCHANT', '8800116000000001', 50000.00, true, true, false, false, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO organization_unit (organization_unit_id, organization_id, unit_id, balance_summary, created_date) VALUES
 (16000, 1, 16000, 50000.00, '2024-01-01')
ON CONFLICT DO NOTHING;

INSERT INTO users (user_id, login_id, name, type, status, password, effective_date_from, organization_id, unit_id,
 organization_unit_id) VALUES
 (16000, 'ftreport', 'Fund Transfer Reporter', 'MERCHANT', 'ACT',
  '$2a$10$ZO2QdsPmV3BFG5TqfKJF9ueEmacm4I6sAgoW4LQwK/tppfERX3bXG', '2024-01-01', 1, 16000, 16000)
ON CONFLICT DO NOTHING;

INSERT INTO fund_transfer_header (fund_transfer_header_id, batch_id, organization_id, destination, total_count,
 total_amount, status, remarks, created_by, created_date, last_update_by, last_update_date)
SELECT 16000 + g, '00001600000' || lpad((g + 1)::text, 2, '0'), '1',
 CASE WHEN g % 2 = 0 THEN 'Member' ELSE 'Corporate' END, 2, (g + 1) * 100 + 50.00,
 (ARRAY['PENDING', 'APPROVED', 'REJECTED'])[g % 3 + 1], CASE WHEN g % 3 = 2 THEN 'Wrong amounts' END, 16000,
 timestamp '2026-02-01 09:00' + g * interval '2 days', CASE WHEN g % 3 > 0 THEN 16000 END,
 CASE WHEN g % 3 > 0 THEN timestamp '2026-02-01 10:00' + g * interval '2 days' END
FROM generate_series(0, 11) g
ON CONFLICT DO NOTHING;

INSERT INTO fund_transfer_line (fund_transfer_line_id, fund_transfer_header_id, reference_id, account_number,
 full_name, mobile_number, destination_type, amount, created_by, created_date)
SELECT 16000 + 2 * g + k, 16000 + g, 'REF16-' || (2 * g + k), CASE WHEN g % 2 = 0 THEN '880021600000000' ELSE
 '880011600000000' END || (k + 2), CASE WHEN g % 2 = 0 THEN (ARRAY['Carla Reyes', 'Dan Lim'])[k + 1] ELSE
 (ARRAY['Corp One', 'Corp Two'])[k + 1] END, CASE WHEN g % 2 = 0 THEN '0917160000' || k END,
 CASE WHEN g % 2 = 0 THEN 'MEMBER' ELSE 'CORPORATE' END, CASE WHEN k = 0 THEN (g + 1) * 100.00 ELSE 50.00 END,
 16000, timestamp '2026-02-01 09:00' + g * interval '2 days'
FROM generate_series(0, 11) g, generate_series(0, 1) k
ON CONFLICT DO NOTHING;

INSERT INTO transaction_header (transaction_header_id, transaction_number, transaction_type_code, description, status,
 currency, entered_amount, accounted_amount, exchange_rate, src_type, src_org_number, src_account_name,
 src_account_number, dst_type, dst_org_number, dst_account_name, dst_account_number, transaction_time_stamp,
 payment_time_stamp, created_date)
SELECT l.fund_transfer_line_id, t.code || '_16' || l.fund_transfer_line_id, t.code, h.batch_id, 'APP', 'PHP',
 l.amount, l.amount, 1.00, 'MERCHANT', 1, 'Report Merchant', '8800116000000001', t.dst, 1, l.full_name,
 l.account_number, h.last_update_date, h.last_update_date, h.last_update_date
FROM fund_transfer_line l JOIN fund_transfer_header h ON h.fund_transfer_header_id = l.fund_transfer_header_id
 JOIN (VALUES ('Member', 'FDTRFCORVA', 'MEMBER'), ('Corporate', 'FDTRFCORCOR', 'MERCHANT')) t (destination, code, dst)
 ON t.destination = h.destination
WHERE h.fund_transfer_header_id BETWEEN 16000 AND 16011 AND (h.fund_transfer_header_id - 16000) % 3 = 1
ON CONFLICT DO NOTHING;

SELECT setval('hibernate_sequence', GREATEST(100000, (SELECT last_value FROM hibernate_sequence)));
